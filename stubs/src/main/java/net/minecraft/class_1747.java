package net.minecraft;

/** Stand-in for the game's block item: placing it sets its block's placement state in the world. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public void place(class_1750 context) {
        class_2680 state = block.method_9605(context);
        if (state != null) context.world().setBlockState(context.pos(), state);
    }
}
