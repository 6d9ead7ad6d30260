package com.ixdevia.voscreenapp.Utilities

/**
 * Wrapper class to handle password reset requests
 * returned by network
 */
class NetworkRepositoryResetPasswordClosure internal constructor(private val handler: NetworkOperationInterface) : HttpManager.completitionHandler{
    override fun onComplete(Response: String, resultCode: Int) {
        handler.onComplete(Response, resultCode)
    }

    override fun onError(resultCode: Int) {
        handler.onError(resultCode)
    }

}
