/*
 * Hooks into each Spring Data repository factory bean so that the repository proxies it builds get
 * an interceptor. The interceptor publishes create, update and delete events around calls whose
 * names start with save or delete. The bean post-processor registers a factory customizer, and
 * that customizer registers a proxy post-processor. The proxy post-processor adds advice built
 * from the repository's metadata and from the isNew check of its entity information. Events go out
 * through the publisher that the container injects, so that injection must happen before any
 * advised repository call.
 */
package org.wellavik.springframework.data.repository.events;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.data.repository.core.RepositoryInformation;
import org.springframework.data.repository.core.support.RepositoryFactoryBeanSupport;
import org.wellavik.springframework.data.repository.events.annotation.AfterCreate;
import org.wellavik.springframework.data.repository.events.annotation.AfterDelete;
import org.wellavik.springframework.data.repository.events.annotation.AfterUpdate;
import org.wellavik.springframework.data.repository.events.annotation.BeforeCreate;
import org.wellavik.springframework.data.repository.events.annotation.BeforeDelete;
import org.wellavik.springframework.data.repository.events.annotation.BeforeUpdate;
import org.wellavik.springframework.data.repository.events.event.AfterCreateEvent;
import org.wellavik.springframework.data.repository.events.event.AfterDeleteEvent;
import org.wellavik.springframework.data.repository.events.event.AfterUpdateEvent;
import org.wellavik.springframework.data.repository.events.event.BeforeCreateEvent;
import org.wellavik.springframework.data.repository.events.event.BeforeDeleteEvent;
import org.wellavik.springframework.data.repository.events.event.BeforeUpdateEvent;
import org.wellavik.springframework.data.repository.events.event.RepositoryEvent;

/**
 * Publishes the events that a repository's event-annotations ask for around its save- and delete-calls.
 */
public class RepositoryEventPublisher implements BeanPostProcessor, ApplicationEventPublisherAware {

    /**
     * Set by the container through setApplicationEventPublisher; both the before events and the
     * deferred after events are sent through it.
     */
    private ApplicationEventPublisher publisher;

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object postProcessBeforeInitialization(Object bean, String beanName) {
        // Only repository factory beans are changed, and this happens before their initialization,
        // which is when the factory builds the repository; every other bean is returned unchanged.
        if (bean instanceof RepositoryFactoryBeanSupport<?, ?, ?> factoryBean) {
            // The cast lets the generic entity information accept the domain type, and isNew is
            // bound once per repository, so each proxy judges newness by its own entity type's
            // rules.
            factoryBean.addRepositoryFactoryCustomizer(factory -> factory.addRepositoryProxyPostProcessor(
                    (proxy, information) -> proxy.addAdvice(advice(information,
                            factory.getEntityInformation((Class<Object>) information.getDomainType())::isNew))));
        }
        return bean;
    }

    private MethodInterceptor advice(RepositoryInformation information, Predicate<Object> isNew) {
        return invocation -> {
            String name = invocation.getMethod().getName();
            boolean delete = name.startsWith("delete");
            // Only the first argument of a save- or delete-named method is inspected; for findById
            // or a call without arguments the value stays null, and that null, wrapped in a
            // singleton, fails the domain type check below.
            Object argument = invocation.getArguments().length > 0 && (delete || name.startsWith("save"))
                    ? invocation.getArguments()[0] : null;
            // An event is requested when its annotation is found on the called method or on the
            // repository interface, meta-annotations included, so an interface-level annotation
            // covers every save- or delete-named method.
            Predicate<Class<? extends Annotation>> annotated = type ->
                    AnnotatedElementUtils.hasAnnotation(invocation.getMethod(), type)
                            || AnnotatedElementUtils.hasAnnotation(information.getRepositoryInterface(), type);
            List<RepositoryEvent> after = new ArrayList<>();
            // A collection argument, as in saveAll, yields one event per element in iteration
            // order.
            for (Object entity : argument instanceof Iterable<?> all ? all : Collections.singleton(argument)) {
                // Skips values that are not entities, such as the id passed to deleteById.
                if (!information.getDomainType().isInstance(entity)) {
                    continue;
                }
                // Newness is decided before proceeding because the save may change what isNew
                // reads, such as by assigning an id.
                boolean create = !delete && isNew.test(entity);
                // Before events are published at once, inside the loop, so saveAll with milk and
                // bread gives BeforeCreate milk, BeforeCreate bread, the save, then AfterCreate
                // milk and AfterCreate bread.
                if (annotated.test(delete ? BeforeDelete.class : create ? BeforeCreate.class : BeforeUpdate.class)) {
                    publisher.publishEvent(delete ? new BeforeDeleteEvent(entity)
                            : create ? new BeforeCreateEvent(entity) : new BeforeUpdateEvent(entity));
                }
                if (annotated.test(delete ? AfterDelete.class : create ? AfterCreate.class : AfterUpdate.class)) {
                    after.add(delete ? new AfterDeleteEvent(entity)
                            : create ? new AfterCreateEvent(entity) : new AfterUpdateEvent(entity));
                }
            }
            // If the call throws, the exception propagates and the collected after events are
            // never published.
            Object result = invocation.proceed();
            after.forEach(publisher::publishEvent);
            return result;
        };
    }

}
