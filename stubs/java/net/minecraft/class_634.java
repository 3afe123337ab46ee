// Stand-in for Minecraft's client play network handler (intermediary class_634): handed to receivers.
package net.minecraft;

public class class_634 {
}
