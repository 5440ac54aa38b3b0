package app.main

import app.network.ApiClient as RetrofitInstance

class GetProductsCoroutine(private val viewModel: MainViewModel) {
    suspend operator fun invoke() {
        try {
            // Creates the shared RetrofitInstance only on first use; later calls reuse it.
            RetrofitInstance.instance = RetrofitInstance.instance ?: RetrofitInstance()
            val productsApi = RetrofitInstance.instance!!.createService()
            val products = productsApi.fetchProducts()
            viewModel.productsLiveData.postValue(products.products)
        } catch (e: Exception) {
            // Failures are only logged, and productsLiveData is left unchanged.
            e.printStackTrace()
        }
    }
}
