/*
 * Paged list view contract: empty, error, loading and load-more-error states, plus replacing or
 * appending rows.
 */
package com.fentenor.app.live.listener

interface BaseListView<T> : BaseView {
    fun setEmptyStateView()

    fun setErrorStateView(error: String?)

    fun setLoadingStateView()

    fun setLoadMoreErrorStateView()

    fun setData(data: List<T>?)

    fun addData(data: List<T>?)
}
