/*
 * Describes one product; every field is a nullable string that defaults to null, so any field may
 * be absent.
 */
package com.symetro.app.data

import androidx.annotation.Keep

@Keep
data class ProductInfo(
    val id: String? = null,
    val name: String? = null,
    val imageLink: String? = null,
    val affliateLink: String? = null,
    val price: String? = null
)
