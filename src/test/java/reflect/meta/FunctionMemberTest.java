package reflect.meta;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunctionMemberTest {
    @Test
    public void isADeclarationAndAKotlinFunction() {
        assertTrue(Declaration.class.isAssignableFrom(FunctionMember.class));
        assertTrue(kotlin.Function.class.isAssignableFrom(FunctionMember.class));
    }
}
