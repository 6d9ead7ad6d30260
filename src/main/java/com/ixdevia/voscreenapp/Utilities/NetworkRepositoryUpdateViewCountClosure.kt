package com.ixdevia.voscreenapp.Utilities

/**
 * Wrapper class to handle updating video view
 * count requests returned by network
 */
class NetworkRepositoryUpdateViewCountClosure internal constructor(private val handler: NetworkOperationInterface) : HttpManager.completitionHandler {

    override fun onComplete(Response: String, resultCode: Int) {
        handler.onComplete(Response, resultCode)
    }

    override fun onError(resultCode: Int) {
        handler.onError(resultCode)
    }
}
