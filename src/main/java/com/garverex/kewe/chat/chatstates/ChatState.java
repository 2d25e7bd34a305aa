package com.garverex.kewe.chat.chatstates;

/**
 * Possible values for the Chat State extension
 * active: Protocols SHOULD default to this state (e.g., in the Chat State "active" state) as soon as a chat session is initiated, which might be as soon as the two parties resolve each other's addresses, if not before. 
 * inactive: User is doing something else. 
 * composing: User is actively interacting with the message input interface. 
 * paused: User had been composing but now has stopped. 
 * gone: User has effectively ended their participation in the chat session. 
 *
 */
public enum ChatState {

	/**
	 * User is actively participating in the chat session.
	 */
	active,
	/**
	 * User is composing a message.
	 */
	composing,

	/**
	 * User had been composing but now has paused.
	 */
	paused,

	/**
	 * User had not been interacting with the chat interface for an intermediate period of time (Defined by the protocol).
	 */
	inactive,

	/**
	 * User has not been interacting with the chat interface for a relatively long period of time.
	 */
	gone,

	/**
	 * Extra value beyond the five standard states above. Declared last, so its ordinal is 5 and
	 * the standard states keep the ordinals shown; adding constants before it would shift them.
	 */
	composing_paint
}
