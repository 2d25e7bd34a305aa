/*
 * A class with no fields or methods, so an instance carries no data.
 */
package com.garverex.kewe.mvp.story;

public class StoryViewEvent {
}
