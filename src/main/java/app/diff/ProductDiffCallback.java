package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.symetro.app.data.ProductInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ProductDiffCallback extends DiffUtil.ItemCallback<ProductInfo> {
   @Override
   public boolean areItemsTheSame(ProductInfo item1, ProductInfo item2) {
      // Rows count as the same item when their ids match; two null ids also match.
      return Intrinsics.areEqual(item1.getId(), item2.getId());
   }

   @Override
   public boolean areContentsTheSame(ProductInfo item1, ProductInfo item2) {
      // ProductInfo equality decides whether a row that is still present gets rebound.
      return Intrinsics.areEqual(item1, item2);
   }
}
