/*
 * Base for Callable tasks that carry an array of parameters.
 */
package unnamed;

import java.util.concurrent.Callable;

abstract class CallableTask<Params, Result> implements Callable<Result> {
	Params[] params;
}
