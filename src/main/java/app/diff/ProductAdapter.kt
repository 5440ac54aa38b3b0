/*
 * Fills the catalogue RecyclerView, with ListAdapter diffing each submitted list through
 * ProductDiffCallback so only changed rows rebind. Binding sets a row's name, starts its image
 * load through loadImage and installs a click listener that passes the product to onSelect.
 */
package app.diff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.loadImage
import com.symetro.app.R
import com.symetro.app.data.ProductInfo

/** The catalogue strip: one row per product with its image and name; a tap hands the product on. */
class ProductAdapter(private val onSelect: (ProductInfo) -> Unit) :
        ListAdapter<ProductInfo, ProductAdapter.ProductViewHolder>(ProductDiffCallback()) {

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_product_image)
        val name: TextView = view.findViewById(R.id.item_product_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false))

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position)
        holder.name.text = product.name
        holder.image.loadImage(product.imageLink)
        // The listener captures the product bound now; a recycled holder gets a new listener on
        // its next bind, so it reports the product it shows.
        holder.itemView.setOnClickListener { onSelect(product) }
    }
}
