// Stand-in for Minecraft's server play network handler (intermediary class_3244): handed to receivers.
package net.minecraft;

public class class_3244 {
}
