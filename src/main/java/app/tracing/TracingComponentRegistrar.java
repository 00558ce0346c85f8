package app.tracing;

import com.google.firebase.components.ComponentRegistrar;

import registrar.Component;
import registrar.ComponentContainer;
import registrar.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
  /** Wraps the creation of a component in a named trace section */
  private static Object wrapWithTrace(
      String name, Component<?> component, ComponentContainer contextComponentContainer) {
    try {
      Tracer.begin(name);
      return component.getFactory().create(contextComponentContainer);
    } finally {
      Tracer.end();
    }
  }

  /** Wraps the factory of every named component of the registrar in a traced factory */
  @Override
  public List<Component<?>> process(ComponentRegistrar componentRegistrar) {
    List<Component<?>> components = new ArrayList<>();
    for (Component<?> c : componentRegistrar.getComponents()) {
      String name = c.getName();
      if (name != null) {
        // c is reassigned just below, so the lambda captures this final copy instead.
        final Component<?> old = c;
        c =
            old.withFactory(
                contextComponentContainer ->
                    wrapWithTrace(name, old, contextComponentContainer));
      }
      components.add(c);
    }
    return components;
  }
}
