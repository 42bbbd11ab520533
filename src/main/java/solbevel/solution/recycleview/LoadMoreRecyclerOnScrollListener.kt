/*
 * Calls onLoadMore with the next page number when a list scrolled down shows its last item.
 */
package solbevel.solution.recycleview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class LoadMoreRecyclerOnScrollListener(private val layoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {

    private var currentPage = 1
    private var previousTotal = 0
    private var loading = true

    abstract fun onLoadMore(current_page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return
        val total = layoutManager.itemCount
        val lastVisible = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && lastVisible >= total - 1) {
            loading = true
            onLoadMore(++currentPage)
        }
    }
}
