/*
 * Holds four reusable StringBuilders per row, stored as the cell's view tag and passed to
 * formatters when binding.
 */
package com.allevan.android.goevent.goframework.widget.cursor;

final class TextBuilders {
	public StringBuilder titleBuilder = new StringBuilder();
	public StringBuilder subtitleBuilder = new StringBuilder();
	public StringBuilder subtitle2Builder = new StringBuilder();
	public StringBuilder imageBuilder = new StringBuilder();

	TextBuilders(){}
}
