/*
 * Swaps one view for another with a pair of animations, and builds ViewFinder helpers that look up
 * child views by id under a View, a Window or an Activity's window. Each buildFinder overload
 * wraps its source in a FindWrapper. ViewFinder's typed getters, click binders and setters all
 * resolve ids through that one lookup. Nothing is cached, so each call searches the hierarchy
 * again.
 */
package com.branelin.base.util.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewUtils {

    /**
     * Plays exitAnimId on exitView, and only when it ends starts enterAnimId on enterView; both
     * animations are inflated with exitView's context.
     */
    public static void switchView(final View exitView, final int exitAnimId, final View enterView, final int enterAnimId) {
        final Animation exitAnim = AnimationUtils.loadAnimation(exitView.getContext(), exitAnimId);
        final Animation enterAnim = AnimationUtils.loadAnimation(exitView.getContext(), enterAnimId);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                enterView.setVisibility(View.VISIBLE);
            }
        });
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Inside the end callback the enter animation is started first, then exitView is
                // set GONE and enterView VISIBLE, so the entering view appears as soon as the exit
                // finishes.
                enterView.startAnimation(enterAnim);
                exitView.setVisibility(View.GONE);
                enterView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitView.startAnimation(exitAnim);
    }

    public static ViewFinder buildFinder(View view) {
        return new ViewFinder(new ViewFinder.ViewWrapper(view));
    }

    public static ViewFinder buildFinder(Window window) {
        return new ViewFinder(new ViewFinder.WindowWrapper(window));
    }

    public static ViewFinder buildFinder(Activity activity) {
        return new ViewFinder(new ViewFinder.WindowWrapper(activity.getWindow()));
    }

    public static class ViewFinder {

        private final FindWrapper wrapper;

        public ViewFinder(FindWrapper wrapper) {
            this.wrapper = wrapper;
        }

        /**
         * The cast is unchecked. Asking for a type the found view is not throws ClassCastException
         * where the caller assigns it, and an id absent from the wrapped hierarchy yields null.
         */
        public <V extends View> V find(int id) {
            return (V) wrapper.findViewByid(id);
        }

        public ImageView imageView(int id){
            return find(id);
        }

        public TextView textView(int id){
            return find(id);
        }

        public Button btn(int id){
            return find(id);
        }


        /**
         * The id must resolve to a view, since a null lookup makes setOnClickListener throw
         * NullPointerException. The view is returned so the caller can keep configuring it.
         */
        public View onClick(int id, final View.OnClickListener listener) {
            View view = find(id);
            view.setOnClickListener(listener);
            return view;
        }

        /**
         * Adapts the Runnable to a click listener that ignores which view was clicked.
         */
        public View onClick(int id, final Runnable runnable) {
            return onClick(id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runnable.run();
                }
            });
        }

        /**
         * Binds the same listener to each id in order. An empty id list does nothing, and an
         * unknown id throws partway, leaving the earlier ids bound.
         */
        public void onClick(final View.OnClickListener listener, int... ids) {
            if (ids.length > 0) {
                for (int id : ids) {
                    find(id).setOnClickListener(listener);
                }
            }
        }

        public void onClick(final Runnable runnable, int... ids) {
            onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runnable.run();
                }
            }, ids);
        }

        /**
         * The cast to TextView happens here, so an id that names some other kind of view fails
         * with ClassCastException before any text is set.
         */
        public TextView setText(int id, CharSequence charSequence) {
            TextView textView = find(id);
            textView.setText(charSequence);
            return textView;
        }

        public ImageView setDrawable(int id, Drawable drawable){
            ImageView imageView = find(id);
            imageView.setImageDrawable(drawable);
            return imageView;
        }

        /**
         * Abstracts the single lookup ViewFinder needs, so a Window and a View serve as the search
         * root the same way.
         */
        private interface FindWrapper {
            View findViewByid(int id);
        }

        private static class WindowWrapper implements FindWrapper {

            private final Window window;

            WindowWrapper(Window window) {
                this.window = window;
            }

            @Override
            public View findViewByid(int id) {
                return window.findViewById(id);
            }
        }

        private static class ViewWrapper implements FindWrapper {

            private final View view;

            ViewWrapper(View view) {
                this.view = view;
            }

            @Override
            public View findViewByid(int id) {
                return view.findViewById(id);
            }
        }

    }

}
