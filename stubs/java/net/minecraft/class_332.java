// Stand-in for Minecraft's DrawContext (intermediary class_332): records what is drawn, to print the
// frame as lines or paint it into a PNG.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Nothing reaches the GPU: each call only records an operation, which lines prints as text and
 * writePng paints with AWT at double size on a flat background.
 */
public class class_332 {
    /** One coloured run of text. */
    public record Piece(int color, String text) {
    }

    /** One drawing: kind text, fill, item or tooltip. */
    private record Op(String kind, int x, int y, int x2, int y2, int color, List<Piece> text) {
        @Override
        public String toString() {
            StringBuilder line = new StringBuilder(kind).append(' ').append(x).append(' ').append(y);
            if (kind.equals("fill")) line.append(' ').append(x2).append(' ').append(y2).append(String.format(" #%08X", color));
            for (Piece piece : text) line.append(String.format(" #%06X \"%s\"", piece.color & 0xFFFFFF, piece.text));
            return line.toString();
        }
    }

    private final List<Op> ops = new ArrayList<>();
    private final class_327 textRenderer = new class_327();

    /** drawTextWithShadow(tr, String, x, y, color) */
    public int method_25303(class_327 tr, String text, int x, int y, int color) {
        // No shadow is recorded or painted, unlike Minecraft, which draws a darker copy one pixel
        // down and to the right.
        ops.add(new Op("text", x, y, 0, 0, color, List.of(new Piece(color, text))));
        return x + tr.method_1727(text);
    }

    /** drawTextWithShadow(tr, Text, x, y, color) */
    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) {
        List<Piece> pieces = new ArrayList<>();
        text.appendSegments(pieces, color);
        ops.add(new Op("text", x, y, 0, 0, color, pieces));
        return x + tr.method_1727(text.getString());
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        method_27535(tr, text, centerX - tr.method_1727(text.getString()) / 2, y, color);
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        ops.add(new Op("fill", x1, y1, x2, y2, argb, List.of()));
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
        // Minecraft renders the item's model, but here only a grey 16 by 16 box with the stack's
        // text is recorded, and writePng shows just the two characters after its first colon.
        ops.add(new Op("item", x, y, x + 16, y + 16, 0xFF8B8B8B, List.of(new Piece(0xFFFFFF, stack.toString()))));
    }

    /** drawTooltip */
    public void method_51438(class_327 tr, class_2561 text, int x, int y) {
        int width = tr.method_1727(text.getString()) + 4;
        ops.add(new Op("tooltip", x + 12, y - 12, x + 12 + width, y, 0xF0100010, List.of(new Piece(0xFFFFFF, text.getString()))));
    }

    public List<String> lines() {
        return ops.stream().map(Op::toString).toList();
    }

    /** Paints the frame at twice its scaled size. */
    public void writePng(Path file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.scale(2, 2);
        g.setColor(new Color(0x6B8E23));
        g.fillRect(0, 0, width, height);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        for (Op op : ops) {
            if (!op.kind.equals("text")) {
                g.setColor(new Color(op.color, true));
                g.fillRect(op.x, op.y, op.x2 - op.x, op.y2 - op.y);
            }
            int x = op.kind.equals("text") ? op.x : op.x + 2;
            for (Piece piece : op.text) {
                String shown = op.kind.equals("item") ? piece.text.substring(piece.text.indexOf(':') + 1, piece.text.indexOf(':') + 3) : piece.text;
                g.setColor(new Color(piece.color));
                g.drawString(shown, x, op.y + 8);
                x += textRenderer.method_1727(shown);
            }
        }
        g.dispose();
        ImageIO.write(image, "png", file.toFile());
    }
}
