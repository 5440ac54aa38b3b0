package app.main

import app.network.ApiClient

class GetProductsCoroutine(private val viewModel: MainViewModel) {
    suspend operator fun invoke() {
        try {
            // Creates the shared ApiClient only on first use; later calls reuse it.
            ApiClient.instance = ApiClient.instance ?: ApiClient()
            val productsApi = ApiClient.instance!!.createService()
            val products = productsApi.fetchProducts()
            viewModel.productsLiveData.postValue(products.products)
        } catch (e: Exception) {
            // Failures are only logged, and productsLiveData is left unchanged.
            e.printStackTrace()
        }
    }
}
