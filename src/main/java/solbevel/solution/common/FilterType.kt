package solbevel.solution.common

/**
 * Result of OnWaitViewFilter.onFilter, deciding how one view is treated.
 */
enum class FilterType {
    /**
     * Processed action
     */
    WaitView,
    /**
     * Search for children View
     */
    Children,
    /**
     * Ignore this View
     */
    Ignored
}
