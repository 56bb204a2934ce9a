// Stand-in for com.google.firebase.dynamiclinks.DynamicLink: the builder composes the long link from its parts.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final Bundle params = new Bundle();
        private String domain;

        Builder() {
        }

        public Builder setLink(Uri link) {
            params.putString("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters p) {
            params.putAll(p.params);
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters p) {
            params.putAll(p.params);
            return this;
        }

        public Builder setNavigationInfoParameters(NavigationInfoParameters p) {
            params.putAll(p.params);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) {
            params.putAll(p.params);
            return this;
        }

        /**
         * The suffix option is ignored here; Firebase passes it to its shortening service to
         * choose a short or unguessable path.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (domain == null || !params.containsKey("link"))
                return Tasks.forException(new IllegalArgumentException("FDL domain and link are required"));
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/");
            for (String key : params.keySet()) b.appendQueryParameter(key, params.getString(key));
            final Uri link = b.build();
            return Tasks.forResult(new ShortDynamicLink() {
                public Uri getShortLink() {
                    return link;
                }

                public Uri getPreviewLink() {
                    return link.buildUpon().appendQueryParameter("d", "1").build();
                }
            });
        }
    }

    public static final class AndroidParameters {
        final Bundle params;

        AndroidParameters(Bundle params) {
            this.params = params;
        }

        public static final class Builder {
            private final Bundle params = new Bundle();

            public Builder() {
                params.putString("apn", FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                params.putString("afl", fallbackUrl.toString());
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(params);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        final Bundle params;

        GoogleAnalyticsParameters(Bundle params) {
            this.params = params;
        }

        public static final class Builder {
            private final Bundle params = new Bundle();

            public Builder setSource(String source) {
                params.putString("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                params.putString("utm_medium", medium);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(params);
            }
        }
    }

    public static final class NavigationInfoParameters {
        final Bundle params;

        NavigationInfoParameters(Bundle params) {
            this.params = params;
        }

        public static final class Builder {
            private final Bundle params = new Bundle();

            public Builder setForcedRedirectEnabled(boolean forcedRedirectEnabled) {
                params.putString("efr", forcedRedirectEnabled ? "1" : "0");
                return this;
            }

            public NavigationInfoParameters build() {
                return new NavigationInfoParameters(params);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle params;

        SocialMetaTagParameters(Bundle params) {
            this.params = params;
        }

        public static final class Builder {
            private final Bundle params = new Bundle();

            public Builder setTitle(String title) {
                params.putString("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                params.putString("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                params.putString("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(params);
            }
        }
    }
}
