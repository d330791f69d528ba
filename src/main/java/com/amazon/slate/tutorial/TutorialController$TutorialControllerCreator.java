/*
 * Factory interface with one method that produces a TutorialController.
 */
package com.amazon.slate.tutorial;

public interface TutorialController$TutorialControllerCreator {
    TutorialController create();
}
