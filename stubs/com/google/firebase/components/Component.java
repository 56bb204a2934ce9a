// Stand-in for com.google.firebase.components.Component (only named as a type by the registrar).
package com.google.firebase.components;

public final class Component<T> {
    private Component() {
    }
}
