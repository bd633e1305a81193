// Stand-in for JEI's recipe transfer error: internal, or shown to the user with a message.
package mezz.jei.api.recipe.transfer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public interface IRecipeTransferError {
    enum Type {
        INTERNAL, USER_FACING
    }

    Type getType();

    /** The tooltip shown to the user, null for internal errors. */
    @Nullable
    Component getMessage();
}
