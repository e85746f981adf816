/*
 * Starts a map-backed Spring Data context with the event publisher imported, plus a handler that
 * prints each repository event's simple class name and the item's text. Nested repositories are
 * considered, so interfaces declared inside classes of this package become repositories. The main
 * method drives one create, update and delete for each command-line word.
 */
package org.wellavik.springframework.data.repository.events;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.EventListener;
import org.springframework.data.annotation.Id;
import org.springframework.data.map.repository.config.EnableMapRepositories;
import org.springframework.data.repository.CrudRepository;
import org.wellavik.springframework.data.repository.events.annotation.AfterCreate;
import org.wellavik.springframework.data.repository.events.annotation.AfterDelete;
import org.wellavik.springframework.data.repository.events.annotation.AfterUpdate;
import org.wellavik.springframework.data.repository.events.annotation.BeforeCreate;
import org.wellavik.springframework.data.repository.events.annotation.BeforeDelete;
import org.wellavik.springframework.data.repository.events.annotation.BeforeUpdate;
import org.wellavik.springframework.data.repository.events.annotation.RepositoryEventHandler;
import org.wellavik.springframework.data.repository.events.event.RepositoryEvent;

/**
 * Saves, changes and deletes an item for each word, and prints the events its handler gets.
 */
@Configuration
@EnableMapRepositories(considerNestedRepositories = true)
@ComponentScan
@Import(RepositoryEventPublisher.class)
public class Example {

    static class Item {

        /**
         * Left null on construction, which makes the first save count as new; the map store fills
         * it in on save.
         */
        @Id
        String id;
        String text;

        Item(String text) {
            this.text = text;
        }
    }

    /**
     * These interface-level annotations apply to every save, so saves publish create or update
     * events. Delete events are requested only on the delete method below, so deleteAll and
     * deleteById publish none.
     */
    @BeforeCreate
    @AfterCreate
    @BeforeUpdate
    @AfterUpdate
    interface ItemRepository extends CrudRepository<Item, String> {

        @Override
        @BeforeDelete
        @AfterDelete
        void delete(Item item);
    }

    @RepositoryEventHandler
    static class Handler {

        @EventListener
        void on(RepositoryEvent event) {
            // The cast holds as long as only Item repositories publish events in this context.
            System.out.println(event.getClass().getSimpleName() + " " + ((Item) event.getSource()).text);
        }
    }

    public static void main(String[] args) {
        ItemRepository items = new AnnotationConfigApplicationContext(Example.class).getBean(ItemRepository.class);
        for (String word : args) {
            // For the word tea this prints BeforeCreateEvent tea and AfterCreateEvent tea, then
            // the update events and the delete events, each with TEA.
            Item item = items.save(new Item(word));
            // Changing the saved instance's text makes the later update and delete events print
            // the upper-case form.
            item.text = word.toUpperCase();
            // The item now has an id, so isNew is false and update events are sent.
            items.save(item);
            items.delete(item);
        }
        System.out.println(items.count());
    }

}
