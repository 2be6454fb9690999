/* Stand-in for Google Play services' de (com.google.android.gms.internal, not served here): the games client
 * internals, which nothing in this app calls; they only have to compile. */
package com.google.android.gms.internal;

import com.google.android.gms.common.data.d;

public abstract class de<T> {
    public abstract class b<L> {
        private final L listener;

        public b(L listener) {
            this.listener = listener;
        }

        protected abstract void a(L listener);

        protected abstract void aF();

        void deliver() {
            a(listener);
        }
    }

    public abstract class c<L> extends b<L> {
        private final d holder;

        public c(L listener, d holder) {
            super(listener);
            this.holder = holder;
        }

        protected abstract void a(L listener, d holder);

        @Override
        protected void a(L listener) {
            a(listener, holder);
        }

        @Override
        protected void aF() {
            if (holder != null) {
                holder.close();
            }
        }
    }
}
