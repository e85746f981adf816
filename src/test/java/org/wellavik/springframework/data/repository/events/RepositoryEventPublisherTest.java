/*
 * Checks the interceptor's events by capturing the lines that the example's handler prints while a
 * repository call runs. JUnit creates a new instance for each test method by default, so each test
 * gets its own context, and stores and ids do not carry between tests.
 */
package org.wellavik.springframework.data.repository.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.data.repository.CrudRepository;
import org.wellavik.springframework.data.repository.events.Example.Item;
import org.wellavik.springframework.data.repository.events.Example.ItemRepository;

/**
 * Reads what the example's handler prints of each event.
 */
class RepositoryEventPublisherTest {

    /**
     * Picked up by the example's nested-repository scan; with no event annotations, it shows that
     * an unannotated repository publishes nothing.
     */
    interface PlainRepository extends CrudRepository<Item, String> {
    }

    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.class);

    private final ItemRepository items = context.getBean(ItemRepository.class);

    /**
     * Swaps standard output for an in-memory buffer around the call and returns the captured text
     * split into lines, so an empty list means no event reached the handler.
     */
    private static List<String> printed(Runnable call) {
        PrintStream standard = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        call.run();
        System.setOut(standard);
        return out.toString().lines().toList();
    }

    @Test
    void savingNewEntityPublishesCreateEvents() {
        assertEquals(List.of("BeforeCreateEvent milk", "AfterCreateEvent milk"),
                printed(() -> items.save(new Item("milk"))));
    }

    @Test
    void savingExistingEntityPublishesUpdateEvents() {
        // The first save runs before capture, so only the second save's events are compared.
        Item item = items.save(new Item("milk"));
        assertEquals(List.of("BeforeUpdateEvent milk", "AfterUpdateEvent milk"), printed(() -> items.save(item)));
    }

    @Test
    void deletingEntityPublishesDeleteEvents() {
        Item item = items.save(new Item("milk"));
        assertEquals(List.of("BeforeDeleteEvent milk", "AfterDeleteEvent milk"), printed(() -> items.delete(item)));
    }

    @Test
    void savingAllPublishesEventsForEachEntityBeforeAndAfterTheCall() {
        // All before events come before all after events, because the after events are held until
        // the saveAll call returns.
        assertEquals(List.of("BeforeCreateEvent milk", "BeforeCreateEvent bread",
                "AfterCreateEvent milk", "AfterCreateEvent bread"),
                printed(() -> items.saveAll(List.of(new Item("milk"), new Item("bread")))));
    }

    @Test
    void callsWithoutAnnotationOrEntityPublishNothing() {
        Item item = items.save(new Item("milk"));
        assertEquals(List.of(), printed(() -> {
            // findById is neither a save nor a delete, so no entity is examined.
            items.findById(item.id);
            // deleteAll carries no delete annotation, and the interface-level annotations cover
            // only create and update.
            items.deleteAll(List.of(item));
            // The argument is a String id, not an Item, so it is skipped.
            items.deleteById(item.id);
            // Saves through a repository with no annotations at all.
            context.getBean(PlainRepository.class).save(new Item("bread"));
        }));
    }

}
