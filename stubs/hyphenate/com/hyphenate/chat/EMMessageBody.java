package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate (Easemob) helpdesk SDK's message body base (com.hyphenate.chat).
 */
public abstract class EMMessageBody {
}
