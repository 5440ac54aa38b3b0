/*
 * Passes each product list published by the observed LiveData straight to the activity's list
 * adapter, which updates the product RecyclerView.
 */
package app.main;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.symetro.app.ui.main.MainActivity;

import java.util.List;

public final class ProductListObserver<T> implements Observer {
   public final MainActivity activity;

   @Override
   public void onChanged(Object value) {
      List products = (List) value;
      ListAdapter adapter = this.activity.adapter;
      // ListAdapter.submitList diffs the new list against the current one, and a null list clears
      // the adapter.
      adapter.submitList(products);
   }

   public ProductListObserver(MainActivity activity) {
      this.activity = activity;
   }
}
