package com.tortetec.pullrefresh.ui;

public interface ILoadingLayout {

	/**
	 * NO_MORE_DATA is separate from RESET so a layout can show that loading is exhausted.
	 */
	enum State {

		/**
		 * Initial state
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting
		 * with the Pull-to-Refresh function.
		 */
		RESET,

		/**
		 * When the UI is being dragged by the user, but they haven't dragged
		 * enough to be considered 'releasing'.
		 */
		PULL_TO_REFRESH,

		/**
		 * When the UI is being dragged by the user, and they've dragged enough
		 * to be considered 'releasing'.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * The UI is currently in the refreshing state and the Refresh is not
		 * finished
		 */
		REFRESHING,

		/**
		 * Kept for existing callers; prefer REFRESHING for new code.
		 */
		@Deprecated
		LOADING,

		/**
		 * The UI is no more data
		 */
		NO_MORE_DATA
	}

	/**
	 * Get the state that this layout is in
	 */
	State getState();

	/**
	 * Set the state this layout is in. This will update the UI to show the new
	 * state.
	 * 
	 * @param state
	 *            - New state of layout.
	 */
	void setState(State state);

	/**
	 * Users the current scroll progress to update the UI.
	 * 
	 * @param scrollProgress
	 *            - A float between >= 0.
	 */
	void onPull(float scrollProgress);

	/**
	 * Get the size (height for vertical orientation), of the content container
	 */
	int getContentSize();

}
