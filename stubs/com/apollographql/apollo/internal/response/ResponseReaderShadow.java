// Stand-in for the GraphQL client that the cloud SDK bundles (an Apollo fork, not on Maven
// Central): follows the reading of a response; this one records nothing.
package com.apollographql.apollo.internal.response;

import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.Optional;

import java.util.List;

public class ResponseReaderShadow {
    public void willResolve(ResponseField field, Object variables) {
    }

    public void didResolve(ResponseField field, Object variables) {
    }

    public void didResolveNull() {
    }

    public void didResolveScalar(Object value) {
    }

    public void willResolveElement(int index) {
    }

    public void didResolveElement() {
    }

    public void willResolveObject(ResponseField field, Optional value) {
    }

    public void didResolveObject(Optional value) {
    }

    public void didResolveList(List list) {
    }
}
