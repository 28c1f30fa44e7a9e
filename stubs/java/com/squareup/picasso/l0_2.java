// Stand-in for the shrunk name of Picasso: g() is Picasso.get(); its request's l(String) and
// k(File) load, j(int) sets the placeholder and g(ImageView) loads into the view.
package com.squareup.picasso;

import android.widget.ImageView;

import java.io.File;

public class l0_2 {
    private final Picasso picasso;

    private l0_2(Picasso picasso) {
        this.picasso = picasso;
    }

    public static l0_2 g() {
        return new l0_2(Picasso.get());
    }

    public Request l(String path) {
        return new Request(picasso.load(path));
    }

    public Request k(File file) {
        return new Request(picasso.load(file));
    }

    /** A request under its short names. */
    public static class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request j(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        public void g(ImageView target) {
            creator.into(target);
        }
    }
}
