/*
 * Fetches the device's FCM token and reports it to the server once per token, then stops itself.
 * onStartCommand launches a coroutine that polls for the token once a second and waits for the
 * polling to finish. It then either stops the service or hands the token to onGettingTokenDone.
 * onGettingTokenDone sends the token through SendFcmTokenUseCase unless AccountManager already
 * records it as sent.
 */
package com.landatro.richter.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import com.google.firebase.iid.FirebaseInstanceId
import com.landatro.richter.R
import com.landatro.richter.ZelzelehNegarApp
import com.landatro.richter.domain.AccountManager
import com.landatro.richter.domain.usecase.SendFcmTokenUseCase
import com.landatro.richter.util.log

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SendFcmTokenToServerService : Service() {

    @Inject
    lateinit var sendFcmTokenUseCase: SendFcmTokenUseCase

    private var senderDisposable : Disposable? = null

    /**
     * Kept across starts of this instance: once it is set, a later start skips polling and goes
     * straight to sending.
     */
    var latestFcmToken : String? = null

    /**
     * Never reset, so attempts add up over every start of the same instance.
     */
    var retryCount = 0

    override fun onBind(intent: Intent?): IBinder? {
        // service is not binder
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        /* get the firebase token, then send it to the server
        if it hasn't been sent yet */
        startFirebaseTokenGetter()


        // Asks the system to recreate the service if it is killed while started.
        return START_STICKY
    }

    private fun startFirebaseTokenGetter() {

        FirebaseInstanceId.getInstance().let { firebaseInstanceId ->
            GlobalScope.launch {
                val tokenPolling = async {

                    // retryCount is checked before each attempt, so there are at most eleven reads
                    // (counts 0 through 10), each followed by a one-second pause. After the
                    // eleventh fails, the count is 11, the loop gives up and the token stays null.
                    while (latestFcmToken == null) {
                        if (retryCount > 10) {
                            onRetryExceeded()
                            return@async
                        }
                        log("getting fcm token...", "SendFcmTokenToServerService")
                        latestFcmToken = firebaseInstanceId.token
                        retryCount++
                        delay(1000)
                    }
                }

                tokenPolling.await()

                log(latestFcmToken,"latestFcmToken!!!")

                // A null token after the retries run out stops the service through the elvis
                // branch; a blank one stops it before any send.
                latestFcmToken?.let { token ->
                    if (token.isBlank()){
                        destroyService()
                        return@launch
                    }

                    onGettingTokenDone(token)
                }?: destroyService()
            }

        }
    }

    private fun destroyService() {
        senderDisposable?.dispose()
        log("destroyService","SendFcmTokenToServerService")
        stopSelf()
    }

    private fun onGettingTokenDone(token: String) {

        if (!AccountManager.checkTokenHasSent(token)) {
            (applicationContext as? ZelzelehNegarApp)?.appComponent?.inject(this)
            sendFcmTokenUseCase.fcmToken = token
            senderDisposable = sendFcmTokenUseCase.observe({
                log("api called!", "SendFcmTokenToServerService")
                // Recording the token as sent makes later starts with the same token take the else
                // branch and stop at once.
                AccountManager.tokenSendSucceed(token)

            }, { error ->
                onSendTokenError(error.errorMessage)
            }, {
                destroyService()
            }).disposable
        } else {
            log("token is sent","SendFcmTokenToServerService")
            destroyService()
        }

    }

    internal fun onRetryExceeded() {
        // Called on a coroutine thread, which has no Looper, so the toast is shown from the main one.
        Handler(mainLooper).post { Toast.makeText(this, getString(R.string.errorInFcmToken), Toast.LENGTH_SHORT).show() }
    }

    private fun onSendTokenError(errorMessage: String?) {
        Toast.makeText(this, errorMessage ?: getString(R.string.errorInFcmToken), Toast.LENGTH_SHORT).show()
    }
}
