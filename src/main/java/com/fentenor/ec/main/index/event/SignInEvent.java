package com.fentenor.ec.main.index.event;

/**
 * Posted once a user has signed in, so the home page asks again for the daily sign-in status.
 */
public class SignInEvent {
}
