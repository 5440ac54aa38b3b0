/*
 * Wraps the whole product list in one value, and @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.symetro.app.data

import androidx.annotation.Keep

@Keep
data class ProductCatalog(
    val products: List<ProductInfo>
)
