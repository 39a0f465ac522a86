/*
 * Lists the callbacks SettingsPresenter invokes on the settings screen on top of BaseView's
 * dialogs: province and saved-settings results, their failures, and a separate progress indicator
 * for sending settings.
 */
package com.landatro.richter.presentation.settings

import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.presentation.base.BaseView

interface SettingsView : BaseView {

  fun getProvinceResponse(superProvince: SuperProvince)

  fun getErrorOnFetchProvinces()

  fun loadPrevSettings(superProvince: SuperProvince)

  fun getErrorOnGettingSettings()

  fun onSendingSettingsFailed(error: String?)

  fun onSendingSettingsDone()

  fun errorLoadingPrevData()

  fun showSendingProgress()

  fun dismissSendingProgress()

}
