package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.f41;
import org.telegram.ui.Components.g41;
import org.telegram.ui.Components.u41;
import org.telegram.ui.Components.vj0;
import org.telegram.ui.Components.z41;

/**
 * Factory for {@link RichTextEditCell}. The {@link BlockState} and its {@link CellHost} both arrive as
 * the row's data.
 */
public final class RichTextCellFactory extends f41 {

    public static final int viewType;

    static {
        // This registration runs once, when the class is first initialized.
        viewType = 0;
        f41.h(new RichTextCellFactory());
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public View d(Context context, vj0 parent, int viewType, org.telegram.ui.ActionBar.g6_2 fragment) {
        return new RichTextEditCell(context, fragment);
    }

    @Override
    public void b(View view, g41 holder, boolean last, u41 divider, z41 section) {
        RichTextEditCell cell = (RichTextEditCell) view;
        BlockState item = (BlockState) holder.G;
        CellHost host = (CellHost) holder.H;
        PageEditText ev = cell.editText;

        cell.item = item;
        cell.host = host;
        cell.setContentPadding(
                org.telegram.messenger.f0_2.L(16),
                org.telegram.messenger.f0_2.L(1),
                org.telegram.messenger.f0_2.L(16),
                org.telegram.messenger.f0_2.L(8)
        );
        cell.bindItem(item);

        // Without a host, src is null and the text comes from toPlainString(null).
        TL_iv.RichText src = host != null
                ? (TL_iv.RichText) ((PageContext) host).layout.richTexts.get(item.textId) : null;
        String newText = RichTextUtils.toPlainString(src);

        // The text is replaced only when the plain text differs. This avoids resetting the field
        // on a rebind with the same content, but a change that alters only styling and keeps the
        // plain text is not reapplied.
        if (!String.valueOf(ev.getText()).equals(newText)) {
            ev.setTextSilently(org.telegram.messenger.e6_2.m(
                    RichTextUtils.toCharSequence(src, null, true),
                    ev.getPaint().getFontMetricsInt(),
                    false,
                    null,
                    0
            ));
            ev.refresh();
        }
    }
}
