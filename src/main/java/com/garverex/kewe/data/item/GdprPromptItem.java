/*
 * Prompt list item with no state beyond the dismissed flag from PromptItem.
 */
package com.garverex.kewe.data.item;

public class GdprPromptItem extends PromptItem {
}
