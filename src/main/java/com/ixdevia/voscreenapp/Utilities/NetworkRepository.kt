/*
 * Each method wraps one server endpoint. It hands a fixed path, and a request object when there is
 * one, to HttpManager, then passes the onComplete(response, code) or onError(code) result back to
 * the caller's NetworkOperationInterface unchanged. GET calls use GETWithNoRequest. login posts
 * form values, and every other write posts JSON through POSTWithJson. The trailing Boolean is true
 * for the user-scoped paths and false for sign-in, sign-up, password, language, constants and
 * guest-question paths. The class keeps no fields, so calls share no state and need no set order.
 */
package com.ixdevia.voscreenapp.Utilities

import com.ixdevia.voscreenapp.HttpModels.RequestModels.AnswerQuestionRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.FacebookLoginRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.ForgotRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.GetStatRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.LanguageRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.LoginRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.QuestionRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.QuestionTestRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.RegisterNotificationIdRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.ResetPasswordRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.SignUpRequest
import com.ixdevia.voscreenapp.HttpModels.RequestModels.StatDetailRequest

class NetworkRepository {

    companion object {
        /**
         * Declared as var, so any code can swap in another object. Because the class is stateless,
         * a fresh NetworkRepository() behaves the same as this one.
         */
        var instance: NetworkRepository = NetworkRepository()
    }

    /**
     * Sends a bodyless GET to /product_groups/ with the trailing flag true. Each GET method below
     * differs only in its path and that flag.
     */
    fun getProducts(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/product_groups/", object : HttpManager.completitionHandler{
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }
            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true)
    }

    /**
     * Uses the same relay as getProducts but passes false for the trailing flag, as getConstants
     * does.
     */
    fun getLanguages(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/languages/", object : HttpManager.completitionHandler{
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }
            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },false)
    }

    fun getConstants(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/constants/", object : HttpManager.completitionHandler{
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }
            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },false)
    }

    /**
     * The path has no trailing slash, while getStatsPost posts to "/user/stats/". These are two
     * separate calls that change independently.
     */
    fun getStats(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/user/stats", object : HttpManager.completitionHandler{
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }
            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true)
    }

    /**
     * This relay declares Response as String?, so a null body from HttpManager reaches the handler
     * as null instead of being rejected at this boundary.
     */
    fun getRankings(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/user/ranking/", object : HttpManager.completitionHandler{
            override fun onComplete(Response: String?, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }
            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true)
    }

    /**
     * Targets the Android-specific stars path with the trailing flag true.
     */
    fun getStars(handler: NetworkOperationInterface) {
        HttpManager.GETWithNoRequest("/user/stars/android/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        }, true)
    }

    /**
     * This is the only method that uses POST and sends request.toContentValues() as form fields
     * instead of JSON. It passes no trailing flag, so HttpManager's own default or overload
     * decides that behaviour.
     */
    fun login(request: LoginRequest, handler: NetworkOperationInterface) {

        HttpManager.POST(false, request.toContentValues(),"/auth/signin/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        });
    }

    /**
     * Posts to "/user/profile/", the same path getProfile uses. The two calls differ only in the
     * body: this one sends a LanguageRequest, and getProfile sends null.
     */
    fun changeLanguage(request: LanguageRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/user/profile/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Posts the Facebook sign-in body as JSON with the trailing flag false, like the other /auth/
     * paths.
     */
    fun loginWithFacebook(request: FacebookLoginRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/auth/signin/facebook/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },false);
    }

    /**
     * Reuses AnswerQuestionRequest as its body. Instead of the inline relay, it hands the handler
     * to NetworkRepositoryUpdateViewCountClosure, so what reaches the caller depends on that
     * class.
     */
    fun updateViewCount(request: AnswerQuestionRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/video/update_view_count/", NetworkRepositoryUpdateViewCountClosure(handler),false);
    }

    /**
     * Sends an answer to "/answer_service/" with the trailing flag true, matching the other
     * user-scoped question calls.
     */
    fun answerQuestion(request: AnswerQuestionRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/answer_service/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Registers the device's notification ID under the user path, with the trailing flag true.
     */
    fun registerNotificationID(request: RegisterNotificationIdRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/user/device/register/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * This is one of two calls that pass true as the first argument of POSTWithJson; resetPassword
     * is the other. All other JSON posts pass false.
     */
    fun getStatsPost(request: GetStatRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(true, request,"/user/stats/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Wraps the handler in NetworkRepositorySignUpClosure instead of relaying it directly, so
     * responses pass through that class before the caller sees them.
     */
    fun signUp(request: SignUpRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/auth/signup/", NetworkRepositorySignUpClosure(handler),false);
    }

    /**
     * Requests a question with the trailing flag true. getQuestionGuest sends the same
     * QuestionRequest to "/question_service/guest/" with false, so the caller picks between them.
     */
    fun getQuestion(request: QuestionRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/question_service/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Uses a separate QuestionTestRequest body and the get_question sub-path, with the trailing
     * flag true.
     */
    fun getQuestionTest(request: QuestionTestRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/question_service/get_question/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Like getRankings, this relay accepts a nullable Response and forwards it as is.
     */
    fun getStatDetails(request: StatDetailRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/user/stats/details/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String?, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Identical to getQuestion except for the guest path and the trailing flag false.
     */
    fun getQuestionGuest(request: QuestionRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/question_service/guest/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },false);
    }
    /**
     * Posts a null body to "/user/profile/". What a null body becomes on the wire depends on how
     * POSTWithJson handles it.
     */
    fun getProfile(handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, null,"/user/profile/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },true);
    }

    /**
     * Requests a password-reset message with the trailing flag false, since it goes to an /auth/
     * path.
     */
    fun forgotPassword(request: ForgotRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(false, request,"/auth/request_password_reset/", object : HttpManager.completitionHandler {
            override fun onComplete(Response: String, resultCode: Int) {
                handler.onComplete(Response, resultCode)
            }

            override fun onError(resultCode: Int) {
                handler.onError(resultCode)
            }
        },false);
    }


    /**
     * Passes true as the first POSTWithJson argument and false as the trailing flag. The response
     * goes through NetworkRepositoryResetPasswordClosure before reaching the handler.
     */
    fun resetPassword(request: ResetPasswordRequest, handler: NetworkOperationInterface) {

        HttpManager.POSTWithJson(true, request,"/auth/reset_password/", NetworkRepositoryResetPasswordClosure(handler),false);
    }
}
