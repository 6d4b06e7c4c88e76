/*
 * Wraps one Cognito user pool for account work: sign-up, sign-in, code confirmation and resend,
 * password reset and change, sign-out and ID-token refresh. Almost every operation reports its
 * outcome by posting typed events on RxBus. The exception is getIdToken, which returns an
 * Observable. Each operation first looks up a CognitoUser by the lowercased email, or by the email
 * saved in SharedPreferencesHelper, and stores it in the shared cognitoUser field. It then starts
 * a background SDK call whose handler posts the result. Password reset needs an order of calls:
 * forgetPassword must deliver a continuation before confirmForgetChangePassword can use it.
 */
package com.dalbero.brush.user.service

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.model.AliasExistsException
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.rx.exception.UserDeleteException
import com.dalbero.brush.base.rx.exception.UserException
import com.dalbero.brush.base.rx.rxbus.ChangePasswordType
import com.dalbero.brush.base.rx.rxbus.ConfirmEventType
import com.dalbero.brush.base.rx.rxbus.ForgetPasswordType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SignInEventType
import com.dalbero.brush.base.rx.rxbus.SignUpEventType
import com.dalbero.brush.provider.sp.SharedPreferencesHelper

import io.reactivex.Observable

import java.util.Locale

import timber.log.Timber

/**
 * The private constructor leaves the companion's instance as the only way to get a UserService.
 */
class UserService private constructor() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create exactly
         * one service and one user pool.
         */
        val instance by lazy { UserService() }
    }

    /**
     * Every operation except confirmForgetChangePassword overwrites this field, so it always
     * refers to the user of the most recent call.
     */
    private lateinit var cognitoUser: CognitoUser
    /**
     * Only getResetCode in forgetPassword assigns this field. Reading it before that happens
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var forgotPasswordContinuation: ForgotPasswordContinuation
    /**
     * Set only when signIn's getMFACode receives a non-null continuation, and never cleared here.
     * Being internal, it lets other code in the module submit the MFA code later.
     */
    internal var mfaContinuation: MultiFactorAuthenticationContinuation? = null

    /**
     * Built once per service with the application context; the null argument means no client
     * secret is sent with requests.
     */
    private val userPool: CognitoUserPool = CognitoUserPool(
        BaseApplication.context,
        "YOUR_USER_POOL_ID",
        "YOUR_APP_CLIENT_ID",
        null,
        Regions.US_EAST_1
    )

    // ----- Internal functions -----
    private fun convertEmailToUserId(email: String): String {
        return email.replace("@", "-at-")
    }

    /**
     * The lowercased email serves both as the Cognito username and as the email attribute. Results
     * arrive as SignUpEventType events.
     */
    fun signUp(email: String, password: String) {
        Timber.d("signUp: email=$email")
        val cognitoUserAttributes = CognitoUserAttributes()
        // The email is lowercased with the root locale here and in every other entry point.
        // This keeps the Cognito username identical across sign-up, sign-in, confirm, resend and
        // reset, whatever the phone's language.
        cognitoUserAttributes.addAttribute("email", email.toLowerCase(Locale.ROOT))

        // The null argument is the validation data, so no extra sign-up validation attributes are
        // sent.
        userPool.signUpInBackground(email.toLowerCase(Locale.ROOT),
            password,
            cognitoUserAttributes,
            null,
            object : SignUpHandler {
                override fun onSuccess(cognitoUser: CognitoUser, signUpResult: SignUpResult) {
                    this@UserService.cognitoUser = cognitoUser
                    Timber.d("signUp onSuccess, user=$cognitoUser")
                    // A pool that confirms users automatically skips the verify step, so no
                    // pending-confirmation state is saved.
                    if (signUpResult.isUserConfirmed) {
                        Timber.d("signUp already confirmed.")
                        RxBus.instance.postRxEvent(SignUpEventType.SIGN_UP_SUCCESS)
                    } else {
                        // This is cleared again only when confirmSignUp succeeds. The email is kept
                        // with it, so that the next start's Verify account screen knows whose code.
                        SharedPreferencesHelper.isNeedConfirm = true
                        SharedPreferencesHelper.userEmail = email.toLowerCase(Locale.ROOT)
                        Timber.d("signUp need confirmed. ${signUpResult.codeDeliveryDetails}")
                        RxBus.instance.postRxEvent(SignUpEventType.SIGN_UP_NEED_VERIFY)
                    }
                }

                override fun onFailure(exception: Exception) {
                    Timber.d("signUp onFailure, ${exception.message}")
                    // Even though sign-up failed, the email is saved, so later steps that read
                    // SharedPreferencesHelper.userEmail refer to this existing account.
                    if (exception is UsernameExistsException) {
                        RxBus.instance.postRxEvent(SignUpEventType.SIGN_UP_USER_EXIST)
                        SharedPreferencesHelper.userEmail = email.toLowerCase(Locale.ROOT)
                    } else if (exception is InvalidParameterException) {
                        // The SDK's message is replaced by a fixed text here; every other failure
                        // passes the SDK message through.
                        RxBus.instance.postRxEvent(
                            SignUpEventType.SIGN_UP_FAIL,
                            "Make sure your email and password follow roles."
                        )
                    } else {
                        RxBus.instance.postRxEvent(SignUpEventType.SIGN_UP_FAIL, exception.message)
                    }
                }
            }
        )
    }

    fun signIn(email: String, password: String) {
        Timber.d("signIn: email=$email")
        // getUser only builds the user object; the server is contacted by getSessionInBackground
        // below.
        cognitoUser = userPool.getUser(email.toLowerCase(Locale.ROOT))

        // If the SDK already holds a usable or refreshable session, onSuccess runs directly;
        // otherwise it asks for credentials through getAuthenticationDetails.
        cognitoUser.getSessionInBackground(object : AuthenticationHandler {
            override fun onSuccess(cognitoUserSession: CognitoUserSession?, newDevice: CognitoDevice?) {
                Timber.d("signIn onSuccess")
                // A null session posts nothing, so listeners get neither success nor failure.
                cognitoUserSession?.let {
                    Timber.d("signIn success, save ATK and userId")
                    // The user id comes from the session's username, not from the email argument.
                    // The tokens saved here are the ones getIdToken later refreshes.
                    SharedPreferencesHelper.userId = it.username
                    SharedPreferencesHelper.userIdToken = it.idToken.jwtToken
                    SharedPreferencesHelper.userRefreshToken = it.refreshToken.token
                    SharedPreferencesHelper.userEmail = email.toLowerCase(Locale.ROOT)

                    // The ID token also travels with the success event, so listeners need not read
                    // it back from preferences.
                    RxBus.instance.postRxEvent(SignInEventType.SIGH_IN_SUCCESS, it.idToken.jwtToken)
                }
            }

            override fun getAuthenticationDetails(
                authenticationContinuation: AuthenticationContinuation,
                userId: String
            ) {
                Timber.d("signIn getAuthenticationDetails")
                // Combines the user id supplied by the SDK with the password captured from
                // signIn's argument. The null is the validation-data map. continueTask resumes the
                // login, which then ends in onSuccess, getMFACode or onFailure.
                val authenticationDetails = AuthenticationDetails(userId, password, null)
                authenticationContinuation.setAuthenticationDetails(authenticationDetails)
                authenticationContinuation.continueTask()
            }

            override fun getMFACode(multiFactorAuthenticationContinuation: MultiFactorAuthenticationContinuation?) {
                Timber.d("getMFACode getAuthenticationDetails")
                // Listeners are told that a code is needed, and the continuation is kept so that
                // code can be sent back through mfaContinuation.
                RxBus.instance.postRxEvent(SignInEventType.SIGN_IN_MFA)
                multiFactorAuthenticationContinuation?.let { mfaContinuation = it }
            }

            override fun authenticationChallenge(continuation: ChallengeContinuation?) {

            }

            override fun onFailure(exception: Exception) {
                Timber.d("signIn onFailure, ${exception.message}")
                // Unknown users are sent toward sign-up and unconfirmed users toward confirmation.
                // Any other error is a plain sign-in failure with no message.
                if (exception is UserNotFoundException) {
                    RxBus.instance.postRxEvent(SignInEventType.SIGN_IN_NEED_SIGN_UP)
                } else if (exception is UserNotConfirmedException) {
                    RxBus.instance.postRxEvent(SignInEventType.SIGN_IN_NEED_CONFIRM)
                } else {
                    RxBus.instance.postRxEvent(SignInEventType.SIGH_IN_FAIL)
                }
            }
        })
    }

    /**
     * Confirms the code mailed at sign-up for the given email. The false argument turns off forced
     * alias creation, so an email already in use by another confirmed account fails with
     * AliasExistsException.
     */
    fun confirmSignUp(email: String, verificationCode: String) {
        Timber.d("confirmSignUp: email=$email, verificationCode=$verificationCode")
        cognitoUser = userPool.getUser(email.toLowerCase(Locale.ROOT))

        cognitoUser.confirmSignUpInBackground(verificationCode, false, object : GenericHandler {
            override fun onSuccess() {
                // This is the only place the pending-confirmation flag set by signUp is cleared.
                SharedPreferencesHelper.isNeedConfirm = false
                Timber.d("confirmSignUp onSuccess")
                RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_SUCCESS)
            }

            override fun onFailure(exception: Exception) {
                Timber.d("confirmSignUp onFailure, ${exception.message}")
                // Every failure is a confirm failure: the Verify account screen, which waits on
                // this call, listens to confirm events only.
                if (exception is AliasExistsException) {
                    RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_FAIL, exception.message)
                } else if (exception is UserNotFoundException) {
                    RxBus.instance.postRxEvent(
                        ConfirmEventType.CONFIRM_FAIL, exception.message
                    )
                } else if (exception is NotAuthorizedException) {
                    RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_FAIL, exception.message)
                } else {
                    RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_FAIL, exception.message)
                }
            }
        })
    }

    /**
     * Asks Cognito to send the sign-up confirmation code again for the given email.
     */
    fun resendVerifyCode(email: String) {
        Timber.d("resendVerifyCode: email=$email")
        cognitoUser = userPool.getUser(email.toLowerCase(Locale.ROOT))
        cognitoUser.resendConfirmationCodeInBackground(object : VerificationHandler {
            override fun onSuccess(verificationCodeDeliveryMedium: CognitoUserCodeDeliveryDetails?) {
                Timber.d("resendVerifyCode onSuccess")
                // Success is posted on both the confirm and the forget-password event types, so
                // whichever screen is listening reacts. Failure is reported only as a confirm
                // failure.
                RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_RESEND)
                RxBus.instance.postRxEvent(ForgetPasswordType.FORGET_PASSWORD_RESEND)
            }

            override fun onFailure(exception: Exception) {
                Timber.d("resendVerifyCode onFailure, ${exception.message}")
                RxBus.instance.postRxEvent(ConfirmEventType.CONFIRM_FAIL, exception.message)
            }
        })
    }

    /**
     * Starts a password reset. Cognito sends a code and calls getResetCode; onSuccess fires only
     * after confirmForgetChangePassword submits the code and new password through the stored
     * continuation.
     */
    fun forgetPassword(email: String) {
        Timber.d("forgetPassword: email=$email")
        cognitoUser = userPool.getUser(email.toLowerCase(Locale.ROOT))
        cognitoUser.forgotPasswordInBackground(object : ForgotPasswordHandler {
            override fun onSuccess() {
                // User password updated
                Timber.d("forgetPassword onSuccess")
                RxBus.instance.postRxEvent(ForgetPasswordType.FORGET_PASSWORD_SUCCESS)
            }

            override fun getResetCode(continuation: ForgotPasswordContinuation) {
                // Get reset code from a user's inputs
                Timber.d("forgetPassword getResetCode")
                // Kept so that the later confirmForgetChangePassword call can resume this same
                // reset request.
                this@UserService.forgotPasswordContinuation = continuation
                RxBus.instance.postRxEvent(ForgetPasswordType.FORGET_PASSWORD_NEED_VERIFY)
            }

            override fun onFailure(exception: Exception) {
                // Reset code sent failed
                Timber.d("forgetPassword onFailure, ${exception.message}")
                // An InvalidParameterException is reported as the need-confirm case with the SDK
                // message; every other failure is a plain reset failure.
                if (exception is InvalidParameterException) {
                    RxBus.instance.postRxEvent(
                        ForgetPasswordType.FORGET_PASSWORD_NEED_CONFIRM, exception.message
                    )
                } else {
                    RxBus.instance.postRxEvent(
                        ForgetPasswordType.FORGET_PASSWORD_FAIL, exception.message
                    )
                }
            }
        })
    }

    /**
     * Precondition: forgetPassword must already have reached getResetCode. The outcome arrives
     * through the handler registered in forgetPassword, not through this method.
     */
    fun confirmForgetChangePassword(password: String, verificationCode: String) {
        Timber.d("confirmForgetChangePassword: verificationCode=$verificationCode")
        forgotPasswordContinuation.setPassword(password)
        forgotPasswordContinuation.setVerificationCode(verificationCode)
        // The password and code must be set before continueTask, because continuing sends whatever
        // the continuation holds at that moment.
        forgotPasswordContinuation.continueTask()
    }

    /**
     * Uses the stored email rather than an argument, so it depends on an earlier sign-in, or a
     * sign-up path, having saved it.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        Timber.d("changePassword")
        cognitoUser = userPool.getUser(SharedPreferencesHelper.userEmail)
        // The SDK needs a valid session for this user to change the password; its errors come back
        // as CHANGE_PASSWORD_FAIL with the SDK message.
        cognitoUser.changePasswordInBackground(oldPassword, newPassword, object : GenericHandler {
            override fun onSuccess() {
                Timber.d("changePassword onSuccess")
                RxBus.instance.postRxEvent(ChangePasswordType.CHANGE_PASSWORD_SUCCESS)
            }

            override fun onFailure(exception: Exception) {
                Timber.d("changePassword onFailure, ${exception.message}")
                RxBus.instance.postRxEvent(ChangePasswordType.CHANGE_PASSWORD_FAIL, exception.message)
            }
        })
    }

    fun signOut() {
        Timber.d("signOut")
        // An empty stored email is taken to mean that preferences were already cleared, so signing
        // out twice is harmless.
        if (SharedPreferencesHelper.userEmail.isEmpty()) {
            Timber.d("signOut already did, just return")
            return
        }
        // The user must be looked up before clear(), because clear() wipes the email this lookup
        // needs.
        cognitoUser = userPool.getUser(SharedPreferencesHelper.userEmail)
        // signOut drops the SDK's cached tokens for this user, so the next getSessionInBackground
        // has to ask for credentials again.
        cognitoUser.signOut()
        SharedPreferencesHelper.clear()
    }

    /**
     * The user is resolved when getIdToken is called, but the session request starts only when the
     * Observable is subscribed. Each subscription starts a new request.
     */
    fun getIdToken(): Observable<String> {
        val userEmail = SharedPreferencesHelper.userEmail
        Timber.d("getIdToken: $userEmail")
        val user = userPool.getUser(userEmail)
        cognitoUser = user

        return Observable.create { emitter ->
            user.getSessionInBackground(object : AuthenticationHandler {
                override fun getAuthenticationDetails(
                    authenticationContinuation: AuthenticationContinuation,
                    userId: String
                ) {
                    Timber.d("getSession getAuthenticationDetails")
                    // The SDK asks for credentials only when no cached or refreshable session
                    // exists. This is reported as UserDeleteException, and the login is not
                    // continued.
                    if (!emitter.isDisposed) {
                        // Calling onError after disposal would send the error to RxJava's global
                        // error handler, which is why every emission checks isDisposed first.
                        emitter.onError(UserDeleteException("User has been deleted"))
                    }
                }

                override fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?) {
                    Timber.d("getSession onSuccess")
                    // Fresh tokens are saved before they are emitted, so subscribers that read
                    // preferences see the same token they receive.
                    SharedPreferencesHelper.userIdToken = userSession.idToken.jwtToken
                    SharedPreferencesHelper.userRefreshToken = userSession.refreshToken.token

                    if (!emitter.isDisposed) {
                        emitter.onNext(userSession.idToken.jwtToken)
                    }
                }

                override fun getMFACode(continuation: MultiFactorAuthenticationContinuation?) {
                    Timber.d("getSession getMFACode")
                }

                override fun authenticationChallenge(continuation: ChallengeContinuation?) {
                    Timber.d("getSession authenticationChallenge")
                }

                override fun onFailure(exception: Exception) {
                    Timber.e(exception)
                    Timber.d("getSession onFailure, ${exception.message}")

                    if (!emitter.isDisposed) {
                        // An internal SDK error is treated as a deleted user, the same as a
                        // credential request. All other failures become a generic UserException.
                        if (exception is CognitoInternalErrorException) {
                            emitter.onError(UserDeleteException("User has been deleted"))
                        } else {
                            emitter.onError(UserException("Fail get IdToken"))
                        }
                    }
                }
            })
        }
    }
}
