/*
 * Swaps a folder for its replacement at the same index in the page's icon list, then tells home;
 * home is told even when the folder is absent.
 */
package com.lorbedex.launcher.plus.launcher;

final class PageItemReplacer implements Runnable {
	private SpringBoardPage page;
	private FolderItem item;
	private AppItem replacement;

	PageItemReplacer(final SpringBoardPage page, final FolderItem item,
			final AppItem replacement) {
		this.page = page;
		this.item = item;
		this.replacement = replacement;
	}

	@Override
	public final void run() {
		final int index = this.page.icons.indexOf(this.item);
		if (index >= 0) {
			this.page.icons.set(index, this.replacement);
		}
		this.page.home.onReplaced(this.item);
	}
}
