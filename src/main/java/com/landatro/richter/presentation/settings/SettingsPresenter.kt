/*
 * Drives the notification settings screen: it loads the province list, then the user's saved
 * settings, and sends edited settings back, reporting each step to the attached SettingsView.
 * Every request is keyed by a token taken from the account's saved token or, failing that, the
 * Firebase instance token. Loading is chained, since a successful province fetch hands its
 * provinces to getSettingsInfo, which maps saved province ids back onto those Province objects.
 * Calls on view are null-safe, so they are skipped when no view is attached.
 */
package com.landatro.richter.presentation.settings

import com.google.firebase.iid.FirebaseInstanceId
import com.landatro.richter.domain.AccountManager
import com.landatro.richter.domain.model.Response.Province
import com.landatro.richter.domain.model.Response.SuperProvince
import com.landatro.richter.domain.usecase.GetProvinces
import com.landatro.richter.domain.usecase.GetSettingsUseCase
import com.landatro.richter.domain.usecase.GetSubscribedProvinces
import com.landatro.richter.domain.usecase.SendSettingsUseCase
import com.landatro.richter.presentation.base.BasePresenter

import javax.inject.Inject

class SettingsPresenter @Inject constructor(val getProvinces: GetProvinces,
                                      val getSubscribedProvinces: GetSubscribedProvinces,
                                      val getSettingsUseCase: GetSettingsUseCase,
                                      val sendSettingsUseCase: SendSettingsUseCase
): BasePresenter<SettingsView>() {

  //get provinces, then load the saved settings
  fun getProvincesData() {
      view?.showProgressDialog()
      getProvinces.observe(
              {
                view?.getProvinceResponse(it)
                view?.dismissProgressDialog()
                // Settings are fetched only after provinces arrive, because the saved ids are
                // resolved against this list.
                getSettingsInfo(it.provinces)
              },
              {
                view?.getErrorOnFetchProvinces()
                view?.dismissProgressDialog()
              }
      )
  }

  // The saved token wins. The Firebase token is the fallback and may be null.
  private fun savedOrFirebaseToken(): String? =
    AccountManager.getSavedToken() ?: FirebaseInstanceId.getInstance().token

  fun getSubscribedCities() {
    val token = savedOrFirebaseToken()
    // With no token nothing is requested, and the view gets no callback at all.
    token?.let {
      getSubscribedProvinces.token = token
      getSubscribedProvinces.observe(
              {
                view?.loadPrevSettings(it)
              },
              {
                view?.errorLoadingPrevData()
              }
      )
    }
  }

  fun getSettingsInfo(allCities:ArrayList<Province>){

    view?.showProgressDialog()

    // With no token, settings are not requested and the progress dialog is dismissed.
    val fcmToken= savedOrFirebaseToken()
    fcmToken?.let {
      getSettingsUseCase.fcmToken = fcmToken
      getSettingsUseCase.observe(
              {
                val subscribedCities = ArrayList<Province>()
                // A null selectedProvinces list gives -1, so the range 0..-2 is empty and no
                // province is matched.
                val numIncludedCities = it.notifications.selectedProvinces?.let { it.size } ?: -1
                // Each saved id is matched to the first province with that id, and ids with no
                // match are dropped; for example, ids [a, x] against provinces {a, b} give [a].
                for(i in 0..numIncludedCities-1){
                  allCities.find { province -> it.notifications.selectedProvinces?.get(i) == province.id }
                          ?.let { province -> subscribedCities.add(province) }
                }

                val prevSettings = SuperProvince(subscribedCities,
                        it.notifications.enabled,
                        it.notifications.minimumMagnitude)
                view?.loadPrevSettings(prevSettings)
              },
              {
                view?.getErrorOnGettingSettings()
              },
              {
                view?.dismissProgressDialog()
              }
      )
    } ?: view?.dismissProgressDialog()
  }

  fun saveSettings(intensity:Double,
                         isChecked:Boolean,
                         selectedItems:ArrayList<Province>,
                         allCitiesSize:Int){
    view?.showSendingProgress()
    // Falls back to an empty string when neither token is available.
    sendSettingsUseCase.fcmToken = savedOrFirebaseToken() ?: ""
    sendSettingsUseCase.enabledNotification = isChecked
    sendSettingsUseCase.minimumMagnitude = intensity
    // Selecting no provinces and selecting all of them both send an empty id list; for example, 3
    // of 10 selected sends 3 ids, while 10 of 10 sends none.
    if(selectedItems.size != 0 && selectedItems.size != allCitiesSize){
      val ids = selectedItems.map {
        it.id
      }
      sendSettingsUseCase.provincesIds = ids
    }else{
      sendSettingsUseCase.provincesIds = ArrayList<String>()
    }

    sendSettingsUseCase.observe(
            {
              view?.onSendingSettingsDone()
            },
            {
              view?.onSendingSettingsFailed(it.errorMessage)
            },
            {
              view?.dismissSendingProgress()
            }
    )

  }

}
