/*
 * Stand-in for the phone's 3D renderer: a texture, which holds nothing.
 */
public final class Monitor {
}
