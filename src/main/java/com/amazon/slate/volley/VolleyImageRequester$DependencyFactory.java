package com.amazon.slate.volley;

public class VolleyImageRequester$DependencyFactory {
}
