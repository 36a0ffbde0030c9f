/*
 * Callback the adapter calls with the clicked holder, its item and position.
 */
package west.recycler.adapter;

public interface ItemClickListener<T> {
    void onItemClick(GenericHolder holder, T data, int position);
}
