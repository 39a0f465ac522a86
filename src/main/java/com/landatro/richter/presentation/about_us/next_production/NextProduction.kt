/*
 * Builds one styled text block of ten bulleted feature lines from string resources and puts it in
 * the fragment's text view. The last line is also red and bold.
 */
package com.landatro.richter.presentation.about_us.next_production

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.landatro.richter.R
import kotlinx.android.synthetic.main.fragment_next_production.view.*

class NextProduction : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_next_production, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView runs here because the inflated view is attached by now, which the view access
        // at the end of setupView needs.
        setupView()
    }

    private fun setupView() {
        // getText returns a CharSequence rather than a String, so any styling in the string
        // resource is kept under the added spans.
        val featureOne = getText(R.string.next_feature_one)
        val sbOne = SpannableString(featureOne)
        // BulletSpan(15) sets a 15-pixel gap between bullet and text, and the span covers the
        // whole string with no extra flags.
        sbOne.setSpan(BulletSpan(15), 0, featureOne.length, 0)

        val featureTwo = getText(R.string.next_feature_two)
        val sbTwo = SpannableString(featureTwo)
        sbTwo.setSpan(BulletSpan(15), 0, featureTwo.length, 0)

        val featureThree = getText(R.string.next_feature_three)
        val sbThree = SpannableString(featureThree)
        sbThree.setSpan(BulletSpan(15), 0, featureThree.length, 0)

        val featureFour = getText(R.string.next_feature_four)
        val sbFour = SpannableString(featureFour)
        sbFour.setSpan(BulletSpan(15), 0, featureFour.length, 0)

        val featureFive = getText(R.string.next_feature_five)
        val sbFive = SpannableString(featureFive)
        sbFive.setSpan(BulletSpan(15), 0, featureFive.length, 0)

        val featureSix = getText(R.string.next_feature_six)
        val sbSix = SpannableString(featureSix)
        sbSix.setSpan(BulletSpan(15), 0, featureSix.length, 0)

        val featureSeven = getText(R.string.next_feature_seven)
        val sbSeven = SpannableString(featureSeven)
        sbSeven.setSpan(BulletSpan(15), 0, featureSeven.length, 0)

        val featureEight = getText(R.string.next_feature_eight)
        val sbEight = SpannableString(featureEight)
        sbEight.setSpan(BulletSpan(15), 0, featureEight.length, 0)

        val featureNine = getText(R.string.next_feature_nine)
        val sbNine = SpannableString(featureNine)
        sbNine.setSpan(BulletSpan(15), 0, featureNine.length, 0)


        val featureTen = getText(R.string.next_feature_ten)
        val sbTen = SpannableString(featureTen)
        sbTen.setSpan(BulletSpan(15), 0, featureTen.length, 0)
        // Only the tenth item gets a color span and a bold span, on top of its bullet, over its
        // full length.
        sbTen.setSpan(ForegroundColorSpan(Color.RED), 0, featureTen.length, 0)
        sbTen.setSpan(StyleSpan(Typeface.BOLD), 0, featureTen.length, 0)


        // TextUtils.concat keeps each part's spans and adds no separator, so any line breaks
        // between bullets come only from the string resources themselves.
        view!!.tvFirstText.text =
            TextUtils.concat(
                sbOne,
                sbTwo,
                sbThree,
                sbFour,
                sbFive,
                sbSix,
                sbSeven,
                sbEight,
                sbNine,
                sbTen
            )
    }
}
