package injectsupport;

import injection.InstanceProvider;

/** A provider that gives what another provides. */
public interface DelegateProvider extends InstanceProvider {}
