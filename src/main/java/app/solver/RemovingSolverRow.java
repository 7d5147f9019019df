/*
 * Subclass of b_2 whose c override first runs the base c and then decrements the passed variable's
 * j field by one.
 */
package app.solver;

import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.b_2;
import android.support.constraint.solver.c_2;

public class RemovingSolverRow extends b_2 {

    public RemovingSolverRow(c_2 system) {
        super(system);
    }

    @Override
    public void c(SolverVariable v) {
        super.c(v);
        //j 减 1
        v.j--;
    }
}
