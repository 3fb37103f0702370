// Stand-in for Forge's event bus. Handlers registered with register() get the events their one
// parameter accepts. Listeners added with addListener() get every posted event, so the stand-in
// server posts only one kind of event to a bus that has them (the mod bus: FMLCommonSetupEvent).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Handler(Object target, Method method) {}

    private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                    && Modifier.isStatic(method.getModifiers()) == statics) {
                handlers.add(new Handler(statics ? null : target, method));
            }
        }
    }

    /** Drops every listener and handler, as a fresh start of the host has none. */
    public void clear() {
        listeners.clear();
        handlers.clear();
    }

    @Override
    public void post(Event event) {
        listeners.forEach(listener -> listener.accept(event));
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.target(), event);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Event handler " + handler.method() + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
