/*
 * Hooks Robolectric's runner in three places. Each test resets the backend first, and the backend
 * package stays outside the sandbox class loader. Each test method is wrapped so LeftOpen.watch
 * runs before it and LeftOpen.closeAll after it.
 */
package app;

import backend.Backend;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.MultipleFailureException;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric against the backend stand-in: the server starts once, before
 * the first Application is created, and the app finds it through the app.server setting. The
 * backend classes stay outside the sandbox, so a test's calls reach the running server's state.
 * What a test leaves open is closed after it (app.LeftOpen).
 */
public class AppTestRunner extends RobolectricTestRunner {
    static {
        try {
            // The static block runs once, when this runner class loads, so the server's address is
            // in app.server before any test or Application exists.
            System.setProperty("app.server", Backend.start(0));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Each test starts from the seed: a fresh set of users, relations, messages and rooms. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        // Reset comes before super.beforeTest, which prepares the test's Application, so the app
        // starts on the seed and not on the last test's data.
        Backend.reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Backend classes come from the runner's own loader, so the test and the server share one
        // copy of Backend and its static state.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }

    /** Runs each test in the sandbox, then closes what it left open (LeftOpen, loaded in the sandbox). */
    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement methodBlock(FrameworkMethod method) {
                // LeftOpen is loaded through the test class's sandbox loader, so it sees the same
                // app singletons as the test. It is reached by reflection for that reason.
                Class<?> leftOpen = sandboxClass(bootstrappedTestClass, "app.LeftOpen");
                call(leftOpen, "watch");
                Statement test = super.methodBlock(method);
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        // Failures of the test and of closeAll are both collected, so cleanup runs
                        // even after a failed test. If there are none the test passes, a single
                        // failure is rethrown as it is, and several come as one
                        // MultipleFailureException.
                        List<Throwable> errors = new ArrayList<>();
                        try {
                            test.evaluate();
                        } catch (Throwable e) {
                            errors.add(e);
                        }
                        try {
                            call(leftOpen, "closeAll");
                        } catch (Throwable e) {
                            errors.add(e);
                        }
                        MultipleFailureException.assertEmpty(errors);
                    }
                };
            }
        };
    }

    private static Class<?> sandboxClass(Class<?> bootstrappedTestClass, String name) {
        try {
            return Class.forName(name, true, bootstrappedTestClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void call(Class<?> type, String method) {
        try {
            type.getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            // watch and closeAll declare no checked exceptions.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            // The cause is rethrown unwrapped so the report shows the original failure.
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
