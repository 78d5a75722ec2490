/*
 * Builds styled text in two layers: SpannableBuilder is a SpannableStringBuilder whose append
 * overloads return the builder itself, and its nested Builder gathers one StyledString segment at
 * a time and pours each into a single SpannableBuilder. A caller gets a Builder from create(),
 * calls setText for a segment, then styling calls such as setSize or setColor that span that whole
 * segment, and build() returns the result. Every setText or build first flushes the pending
 * segment, so segments appear in call order. Each method first offers the call to a static
 * MethodTrampoline and runs its own body only when that hook does not claim it.
 */
package com.norvarel.qukan.ui.span;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class SpannableBuilder extends SpannableStringBuilder {
    /**
     * Static hook checked on entry to every method below. When it is set and invoke returns
     * settings with skipCheck true and async false, the method returns the payload cast to its
     * return type instead of running its body. While it is null, the guards are skipped.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Routes the three-argument SpannableStringBuilder append through appendSpan, so both entry
     * points share one hook check and one body. The override keeps the wider inherited return
     * type.
     */
    @Override
    public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
        return appendSpan(text, what, flags);
    }

    /**
     * Narrows the return type to SpannableBuilder so chained appends still reach appendSpan. Given
     * a Spanned such as a StyledString, the SpannableStringBuilder append copies its spans along
     * with its characters, which is what lets Builder.flush keep segment styling.
     */
    @Override
    public SpannableBuilder append(CharSequence text) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12331, this, new Object[]{text}, SpannableBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SpannableBuilder)patchSettings.payload;
            }
        }
        super.append(text);
        return this;
    }

    /**
     * Boxes the char for the hook's argument array, then appends that single character and returns
     * this builder.
     */
    @Override
    public SpannableBuilder append(char text) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12332, this, new Object[]{new Character(text)}, SpannableBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SpannableBuilder)patchSettings.payload;
            }
        }
        super.append(text);
        return this;
    }

    @Override
    public SpannableBuilder append(CharSequence text, int start, int end) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12333, this, new Object[]{text, start, end}, SpannableBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SpannableBuilder)patchSettings.payload;
            }
        }
        super.append(text, start, end);
        return this;
    }

    /**
     * Appends text and marks the new characters with the span what under the given flags. For
     * example, appendSpan("Go", new UnderlineSpan(), 0) underlines just those two characters and
     * returns this builder for chaining.
     */
    public SpannableBuilder appendSpan(CharSequence text, Object what, int flags) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(1, 12334, this, new Object[]{text, what, flags}, SpannableBuilder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (SpannableBuilder)patchSettings.payload;
            }
        }
        super.append(text, what, flags);
        return this;
    }

    /**
     * Static entry point for the fluent Builder. The hook gets a null receiver because no instance
     * exists yet.
     */
    public static Builder create(){
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline
                    .invoke(9, 12335, null, new Object[]{}, Builder.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Builder)patchSettings.payload;
            }
        }
        return new Builder();
    }

    /**
     * Styling calls change the pending segment until setText or build flushes it. Styling lands on
     * whatever segment is pending, so call setText before its setSize, setColor and similar calls.
     */
    public static class Builder{
        public static MethodTrampoline sMethodTrampoline;


        /**
         * Pending segment. It starts empty, so styling before the first setText covers zero
         * characters, and flush drops that segment.
         */
        private StyledString text = new StyledString();
        /**
         * Every flushed segment is appended here. build returns this same instance, so Builder
         * calls made after build keep changing a result already handed out.
         */
        private SpannableBuilder builder = new SpannableBuilder();

        /**
         * Closes the pending segment before starting a new one. For example,
         * setText("A").setColor(red).setText("B") flushes red "A" into the output and leaves plain
         * "B" pending.
         */
        public Builder setText(CharSequence text){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12337, this, new Object[]{text}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            flush();
            this.text = new StyledString(text);
            return this;
        }

        /**
         * Flushes the last pending segment so its styling is included, then returns the
         * accumulated builder. A second build finds an empty segment and adds nothing.
         */
        public SpannableBuilder build(){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12339, this, new Object[]{}, SpannableBuilder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (SpannableBuilder)patchSettings.payload;
                }
            }
            flush();
            return builder;
        }

        /**
         * Appends the pending segment to the output and replaces it with an empty StyledString, so
         * spans set afterwards cannot reach text already flushed.
         */
        private void flush(){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(2, 12340, this, new Object[]{}, Void.TYPE);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return ;
                }
            }
            if(text.length() == 0) return;
            builder.append(text);
            text = new StyledString();
        }

        public Builder setSize(int size){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12341, this, new Object[]{size}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            text.setSize(size);
            return this;
        }

        public Builder setColor(int color){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12342, this, new Object[]{color}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            text.setColor(color);
            return this;
        }

        /**
         * Passes the enum's ordinal as the StyleSpan style, so TextStyle's declaration order must
         * match Typeface's style values. The constant at position 1 becomes StyleSpan(1), which is
         * Typeface.BOLD.
         */
        public Builder setStyle(TextStyle style){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12344, this, new Object[]{style}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            text.setStyle(style.ordinal());
            return this;
        }

        /**
         * Attaches span to the pending segment and lets StyledString.setLink configure tv so the
         * span can receive clicks.
         */
        public Builder setLink(TextView tv, ClickableSpan span){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12347, this, new Object[]{tv, span}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            text.setLink(tv, span);
            return this;
        }

        public Builder setUnderline(){
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline
                        .invoke(1, 12349, this, new Object[]{}, Builder.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return (Builder)patchSettings.payload;
                }
            }
            text.setUnderline();
            return this;
        }
    }

}
