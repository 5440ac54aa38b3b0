/*
 * Tells a RecyclerView diff whether two products are the same entry, by id, and whether their
 * shown contents changed, by full equality.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.symetro.app.data.ProductInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ProductDiffCallback extends DiffUtil.ItemCallback<ProductInfo> {
   @Override
   public boolean areItemsTheSame(ProductInfo oldItem, ProductInfo newItem) {
      // Intrinsics.areEqual is null-safe, so two products whose ids are both null count as the
      // same item.
      return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
   }

   @Override
   public boolean areContentsTheSame(ProductInfo oldItem, ProductInfo newItem) {
      // Relies on ProductInfo.equals, so any changed field counts as changed content.
      return Intrinsics.areEqual(oldItem, newItem);
   }
}
