/*
 * Sends startup and shutdown notifications to every ApplicationListener in the listener registry,
 * running each listener's callback as its own task through a TimeLimitedParallelRunner on the
 * shared ThreadPoolExecutor. initialize must be called with the Guice injector, which it hands to
 * the registry and plugin manager before submitting the startup round to the executor, so
 * initialize itself returns without waiting for listeners. shutdown calls the same notification
 * routine directly instead of submitting it. After each round, listeners whose tasks completed are
 * logged at info level and those still unfinished at the time limit are logged as a warning.
 */
package com.eviware.soapui.lifecycle;

import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.listener.ListenerRegistry;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.welvitro.ready.core.utils.TimeLimitedParallelRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates the notifications that are sent when the application is starting up or shutting down
 */
public class ApplicationLifecycleManager {

    /**
     * Time limit in milliseconds given to the runner for the startup round, as the warning message
     * reports it.
     */
    private static final int startupTimeout = 5000;
    /**
     * Shorter limit used for the shutdown round.
     */
    private static final int shutdownTimeout = 1200;
    private ListenerRegistry listenerRegistry;
    private ThreadPoolExecutor executor;
    private PluginManager pluginManager;

    /**
     * Pairs one listener with one event type as a Runnable for the runner; extractListeners later
     * reads the listener back out of it.
     */
    private static class ApplicationListenerNotifier implements Runnable {
        enum Type {
            STARTUP("startup"), SHUTDOWN("shutdown");
            private String name;

            Type(String name){
                this.name = name;
            }
            public String getName(){
                return name;
            }
        }
        private ApplicationListener listener;
        private Type type;

        private ApplicationListenerNotifier(ApplicationListener listener, Type type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void run() {
            // Any type other than STARTUP is handled as a shutdown notification.
            if(type == Type.STARTUP) {
                listener.applicationStarted();
            } else {
                listener.applicationShutdown();
            }
        }
    }

    private Logger log = LoggerFactory.getLogger(ApplicationLifecycleManager.class);

    @Inject
    public ApplicationLifecycleManager(ListenerRegistry listenerRegistry, ThreadPoolExecutor executor, PluginManager pluginManager) {
        this.listenerRegistry = listenerRegistry;
        this.executor = executor;
        this.pluginManager = pluginManager;
    }

    /**
     * Sets the injector on the registry and plugin manager before the startup task is submitted,
     * so both have it before any listener is notified.
     */
    public void initialize(Injector injector) {
        listenerRegistry.setGuiceInjectorInstance(injector);
        pluginManager.setGuiceInjectorInstance(injector);

        executor.submit( new Runnable() {
            @Override
            public void run() {
                notifyListeners(ApplicationListenerNotifier.Type.STARTUP, startupTimeout);
            }
        });
    }

    @PreDestroy
    public void shutdown() {
        notifyListeners(ApplicationListenerNotifier.Type.SHUTDOWN, shutdownTimeout);
    }

    private void notifyListeners(ApplicationListenerNotifier.Type type, int timeout) {
        List<Runnable> tasks = new ArrayList<>();
        // The double cast through a raw List turns the registry's result into
        // List<ApplicationListener> without a check; with no listeners the task list is simply
        // empty.
        for (ApplicationListener applicationListener : (List<ApplicationListener>) (List) listenerRegistry.getListeners(ApplicationListener.class)) {
            tasks.add(new ApplicationListenerNotifier(applicationListener, type));
        }

        // Listener tasks run on the same executor that was given to the constructor.
        TimeLimitedParallelRunner runner = new TimeLimitedParallelRunner(tasks, executor, timeout);
        runner.runAllWithTimeOut();

        // Log info
        if (!runner.getCompletedTasks().isEmpty()) {
            // Each log line is written only when its collection is non-empty, so a round with no
            // listeners logs nothing.
            Collection<ApplicationListener> listeners = extractListeners(runner.getCompletedTasks());
            log.info("Application listener {} processed by classes {}", type.getName(), listeners);
        }

        if (!runner.getUnfinishedTasks().isEmpty()) {
            Collection<ApplicationListener> listeners = extractListeners(runner.getUnfinishedTasks());
            // The timeout is concatenated into the format string, while the type name and listener
            // list fill the two placeholders.
            log.warn("The following application listeners failed to respond to {} within " + timeout + " ms: {}", type.getName(), listeners);
        }

    }

    /**
     * Casts each task back to ApplicationListenerNotifier, which holds only for tasks built in
     * notifyListeners; listeners come out in the order the collection yields them.
     */
    private Collection<ApplicationListener> extractListeners(Collection<Runnable> runables) {
        List<ApplicationListener> listeners = new ArrayList<>();
        for (Runnable task : runables) {
            listeners.add(((ApplicationListenerNotifier)task).listener);
        }

        return listeners;
    }

}
