// Stand-in for the ExpandableLayout library view: expand() shows its content, collapse() hides it.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

  public ExpandableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVisibility(View.GONE);
  }

  public boolean isExpanded() {
    return getVisibility() == View.VISIBLE;
  }

  public void expand() {
    setVisibility(View.VISIBLE);
  }

  public void collapse() {
    setVisibility(View.GONE);
  }
}
