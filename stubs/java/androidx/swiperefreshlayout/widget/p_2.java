// Stand-in for the shrunk name of SwipeRefreshLayout's OnRefreshListener: I() is onRefresh.
package androidx.swiperefreshlayout.widget;

public interface p_2 extends SwipeRefreshLayout.OnRefreshListener {
    void I();

    @Override
    default void onRefresh() {
        I();
    }
}
