/*
 * Builds one object on each get() call, chosen by the kind fixed at construction, from a single
 * injected provider. Kind 0 turns the provider's Clock into a SchedulerConfig that holds one
 * ConfigValue per Priority. Kinds 1 and 2 wrap an EventSource or StateSource in an EventRecorder
 * or StateTracker, and every other kind wraps a Context in LocalSettings. Each call creates a new
 * object and calls provider.get() exactly once, so calls share no state beyond the two final
 * fields.
 */
package transport;

import android.content.Context;

import j$.util.DesugarCollections;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import support.ConfigBuilder;
import support.ValuePair;

import sessions.EventRecorder;
import sessions.StateSource;
import sessions.StateTracker;

import events.EventSource;

import injectcore.ObjectFactory;
import injectsupport.ComponentFactory;
import injection.InstanceProvider;

import scheduling.ConfigValue;
import scheduling.ScheduleFlag;
import scheduling.SchedulerConfig;

import settings.LocalSettings;

import time.Clock;

import transportapi.Priority;

public final class RuntimeFactory implements ObjectFactory, ComponentFactory {

  /**
   * Fixed at construction. Kinds 0, 1 and 2 pick specific products, and every other value falls to
   * the LocalSettings branch.
   */
  public final int kind;
  /**
   * This is the only dependency source. get() casts its value to Clock, EventSource, StateSource
   * or Context according to kind, so a provider of the wrong type fails with ClassCastException.
   */
  public final InstanceProvider provider;

  public RuntimeFactory(InstanceProvider provider, int kind) {
    this.kind = kind;
    this.provider = provider;
  }

  @Override
  public final Object get() {
    // The kind selects which object this factory builds.
    switch (this.kind) {
      case 0:
        {
          Clock arg = (Clock) this.provider.get();
          // The pair's second slot is used as the Priority-to-ConfigValue map, and its first slot
          // later holds the clock.
          ValuePair ctor = new ValuePair(18);
          Priority ver = Priority.DEFAULT;
          ConfigBuilder b = new ConfigBuilder(3);
          Set su = Collections.emptySet();
          if (su == null) {
            throw new NullPointerException("Null flags");
          }
          b.flags = su;
          b.delta = 30000L;
          b.maxAllowedDelay = 86400000L;
          ConfigValue newVal = b.build();
          ((Map)ctor.second).put(ver, newVal);
          Priority ver1 = Priority.HIGHEST;
          ConfigBuilder b1 = new ConfigBuilder(3);
          Set su1 = Collections.emptySet();
          if (su1 == null) {
            throw new NullPointerException("Null flags");
          }
          b1.flags = su1;
          // HIGHEST gets delta 1000, thirty times smaller than DEFAULT's 30000, and both share the
          // maxAllowedDelay of 86400000.
          b1.delta = 1000L;
          b1.maxAllowedDelay = 86400000L;
          ConfigValue newVal1 = b1.build();
          ((Map)ctor.second).put(ver1, newVal1);
          Priority ver2 = Priority.VERY_LOW;
          ConfigBuilder b2 = new ConfigBuilder(3);
          Set su2 = Collections.emptySet();
          if (su2 == null) {
            throw new NullPointerException("Null flags");
          }
          b2.flags = su2;
          b2.delta = 86400000L;
          b2.maxAllowedDelay = 86400000L;
          // VERY_LOW is the only priority that carries a flag: its empty flag set is replaced by
          // an unmodifiable set holding DEVICE_IDLE before build(). Its delta equals the shared
          // maxAllowedDelay.
          ScheduleFlag[] arr = new ScheduleFlag[] { ScheduleFlag.DEVICE_IDLE };
          Set set = DesugarCollections.unmodifiableSet(new HashSet(Arrays.asList(arr)));
          if (set == null) {
            throw new NullPointerException("Null flags");
          }
          b2.flags = set;
          ConfigValue newVal2 = b2.build();
          ((Map)ctor.second).put(ver2, newVal2);
          ctor.first = arg;
          // The clock is stored before this check, but a null clock still aborts with
          // NullPointerException before any SchedulerConfig is built.
          if (arg == null) {
            throw new NullPointerException("missing required property: clock");
          }
          // Exactly three priorities are put above, so adding a Priority constant without its own
          // put makes this throw IllegalStateException.
          if (((Map)ctor.second).keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
          }
          Map m = (Map)ctor.second;
          // The built map goes to SchedulerConfig, and the pair gets a fresh empty HashMap, so the
          // pair no longer references the map the config holds.
          ctor.second = new HashMap();
          Clock cl = (Clock)ctor.first;
          return new SchedulerConfig(cl, m);
        }
      case 1:
        {
          EventSource source = (EventSource) this.provider.get();
          return new EventRecorder(source);
        }
      case 2:
        {
          StateSource source = (StateSource) this.provider.get();
          return new StateTracker(source);
        }
      default:
        {
          Context ctx = (Context) this.provider.get();
          return new LocalSettings(ctx);
        }
    }
  }
}
