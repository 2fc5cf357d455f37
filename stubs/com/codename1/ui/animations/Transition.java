// Stand-in for the framework's Transition (com.codename1.ui.animations.Transition).
// Nothing is animated here; a form only keeps the exit transition it is given.
package com.codename1.ui.animations;

public class Transition {
}
